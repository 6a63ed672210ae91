/*
 * Stand-in for libiconv, which ScanActivity loads for ZBar's native code. The ZBar stand-in in
 * stubs/java is plain Java, so this library is empty: it only lets System.loadLibrary("iconv")
 * succeed.
 */
