/*
 * True when android.os.Build can be loaded, so Android framework classes are present.
 */
package unnamed

val hasAndroidBuild = runCatching { Class.forName("android.os.Build") }.isSuccess
