/*
 * Persists a per-scope, most-recent-first list of emoji in SharedPreferences as a JSON array, with
 * one key per scope. Reads and writes take one lock shared by all instances, so providers for the
 * same scope never interleave their read-modify-write steps. The owning view flips
 * acceptingSelections to silence writes. It is checked both before and after the lock is taken.
 */
package expo.modules.playhubemojipicker

import android.content.Context
import android.content.SharedPreferences
import androidx.emoji2.emojipicker.RecentEmojiProvider
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONException

internal class ScopedRecentEmojiProvider(
  context: Context,
  scopeKey: String,
) : RecentEmojiProvider {
  private val preferences =
    context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
  /**
   * Hashing gives a fixed 64-hex-character suffix whatever the scope string is, and the raw scope
   * never appears in the key.
   */
  private val preferenceKey = "recent_${sha256(scopeKey)}"

  /**
   * Volatile, so a change made on one thread is seen by the unlocked check in recordSelection on
   * another.
   */
  @Volatile
  var acceptingSelections: Boolean = true

  /**
   * Although declared suspend, this reads synchronously under the lock.
   */
  override suspend fun getRecentEmojiList(): List<String> = synchronized(storageLock) {
    readRecentEmoji()
  }

  override fun recordSelection(emoji: String) {
    if (!acceptingSelections || emoji.isBlank() || emoji.length > MAX_EMOJI_LENGTH) return

    synchronized(storageLock) {
      // Re-check under the lock; selections may have been disabled in the meantime.
      if (!acceptingSelections) return@synchronized

      val nextRecents = readRecentEmoji().toMutableList()
      // Moves an existing emoji to the front instead of duplicating it: picking B from [A, B, C]
      // gives [B, A, C].
      nextRecents.removeAll { it == emoji }
      nextRecents.add(0, emoji)
      // Trimmed to 36 entries, so the oldest ones fall off.
      val serialized = JSONArray(nextRecents.take(MAX_RECENTS)).toString()
      preferences.edit().putString(preferenceKey, serialized).apply()
    }
  }

  private fun readRecentEmoji(): List<String> {
    val serialized = preferences.getString(preferenceKey, null) ?: return emptyList()
    return try {
      val json = JSONArray(serialized)
      buildList {
        // Only the first 36 stored entries are read, and blank, oversized or repeated ones are
        // skipped, so hand-edited data yields a shorter list.
        for (index in 0 until minOf(json.length(), MAX_RECENTS)) {
          val emoji = json.optString(index)
          if (emoji.isNotBlank() && emoji.length <= MAX_EMOJI_LENGTH && emoji !in this) {
            add(emoji)
          }
        }
      }
    } catch (e: JSONException) {
      // A malformed value reads as an empty history, and the next recordSelection overwrites it.
      emptyList()
    }
  }

  private companion object {
    const val PREFERENCES_NAME = "playhub.emoji.recents.v1"
    const val MAX_RECENTS = 36
    const val MAX_EMOJI_LENGTH = 64
    /**
     * It lives in the companion, so one lock covers every instance and scope.
     */
    val storageLock = Any()

    private fun sha256(value: String): String {
      val digest = MessageDigest.getInstance("SHA-256")
      return digest.digest(value.toByteArray(Charsets.UTF_8)).joinToString("") {
        "%02x".format(it.toInt() and 0xFF)
      }
    }
  }
}
