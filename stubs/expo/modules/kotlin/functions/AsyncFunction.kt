// Stand-in for Expo's async function: its body and the queue it runs on (Expo is the host program
// and is not rebuilt).
package expo.modules.kotlin.functions

class AsyncFunction(val body: (Array<out Any?>) -> Any?) {
  var queue = Queues.DEFAULT
    private set

  fun runOnQueue(queue: Queues) = apply { this.queue = queue }
}
