// Stand-in for Expo's queue names (Expo is the host program and is not rebuilt).
package expo.modules.kotlin.functions

enum class Queues { MAIN, DEFAULT }
