/* Stand-in for the game's native library libcocos2dcpp, which is not in this project: empty, so that Manbow's System.loadLibrary("cocos2dcpp") finds a library. */
