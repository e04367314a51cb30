/* Stand-in for the voice engine's audio device library (libTRAE_QT): the app only loads it before
 * libAudioEngine (see AudioEngine.c). */
int trae_qt_stub(void) { return 0; }
