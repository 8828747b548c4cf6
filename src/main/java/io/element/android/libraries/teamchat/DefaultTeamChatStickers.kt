/*
 * Reads the sticker catalog from an app asset once, on first use, and keeps a recently used list
 * that survives restarts in private preferences. The parsed packs feed both the flat list for the
 * picker and a lookup keyed by sticker URL. The lookup turns stored URLs back into stickers. Call
 * loadRecent before reading recent, because that flow starts empty; rememberRecent loads it too
 * before it writes.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.teamChatStickerOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import timber.log.Timber

/**
 * Sticker packs read from the bundled `stickers/catalog.json` asset, plus the recently used stickers.
 */
class DefaultTeamChatStickers(
  private val context: Context,
) {
  /**
   * Holds only the space-joined URL string under the recent key.
   */
  private val preferences = context.getSharedPreferences("teamchat_stickers", Context.MODE_PRIVATE)

  private val packs: List<TeamChatStickerPack> by lazy {
    // A missing asset, bad JSON or any absent required key makes the whole catalog fail: the error
    // is logged and packs, all and byUrl are all empty, not partly filled.
    runCatching {
      val raw = context.assets.open(TEAMCHAT_STICKER_CATALOG_FILE).bufferedReader().use { it.readText() }
      val root = Json.Default.parseToJsonElement(raw).jsonObject
      // The root must be an object whose packs entry is an array, or the !! throws into
      // runCatching.
      root[TEAMCHAT_STICKER_ROOT_KEY]!!.jsonArray.map { packElement ->
        val packObj = packElement.jsonObject
        // The pack id is copied into each of its stickers, so a sticker knows its pack without a
        // back reference.
        val packId = packObj[TEAMCHAT_STICKER_PACK_ID_KEY]!!.jsonPrimitive.content
        TeamChatStickerPack(
          id = packId,
          stickers =
            ArrayList(packObj[TEAMCHAT_STICKER_LIST_KEY]!!.jsonArray.map { stickerElement ->
              val stickerObj = stickerElement.jsonObject
              TeamChatSticker(
                pack = packId,
                id = stickerObj[TEAMCHAT_STICKER_STICKER_ID_KEY]!!.jsonPrimitive.content,
                width = stickerObj[TEAMCHAT_STICKER_WIDTH_KEY]!!.jsonPrimitive.int,
                height = stickerObj[TEAMCHAT_STICKER_HEIGHT_KEY]!!.jsonPrimitive.int,
                isAnimated = stickerObj[TEAMCHAT_STICKER_ANIMATED_KEY]?.jsonPrimitive?.booleanOrNull == true,
                fileSize = stickerObj[TEAMCHAT_STICKER_SIZE_KEY]!!.jsonPrimitive.long,
              )
            }),
        )
      }
    }.onFailure { error ->
      Timber.e(error, "TeamChat: could not read the stickers")
    }.getOrDefault(emptyList())
  }

  /**
   * Lets stored URLs be matched back to catalog stickers; if two stickers share a URL, associateBy
   * keeps the later one.
   */
  private val byUrl: Map<String, TeamChatSticker> by lazy {
    packs.flatMap(TeamChatStickerPack::stickers).associateBy(TeamChatSticker::url)
  }

  /** Every sticker of the catalog, pack by pack, as the sticker picker lists them (read once, as [byUrl] is). */
  val all: List<TeamChatSticker> by lazy { packs.flatMap(TeamChatStickerPack::stickers) }

  /**
   * Guards against reading preferences twice; both synchronized methods check it under the same
   * instance lock.
   */
  private var isRecentLoaded = false

  private val mutableRecent = MutableStateFlow<List<TeamChatSticker>>(emptyList())

  val recent = mutableRecent.asStateFlow()

  /** Recent stickers are stored as space-separated URLs; URLs not in the catalog are skipped. */
  @Synchronized
  fun loadRecent() {
    // The flag is set before the read, so a load that finds nothing is not retried.
    if (isRecentLoaded) return

    isRecentLoaded = true
    // A stored URL is kept only if teamChatStickerOf accepts it and byUrl maps it to a sticker, so
    // stickers dropped from the catalog vanish from recent.
    mutableRecent.value =
      preferences.getString(TEAMCHAT_RECENT_KEY, null).orEmpty().split(TEAMCHAT_STICKER_URL_SEPARATOR)
        .mapNotNull { url -> teamChatStickerOf(url)?.let { byUrl[url] } }
  }

  /** Puts a sent [sticker] first among the recent ones, dropping an older copy of it, and stores the list. */
  @Synchronized
  fun rememberRecent(sticker: TeamChatSticker) {
    // Without this first load, an empty flow would be saved over the stored list; the call is
    // reentrant on the same lock.
    loadRecent()
    // Recent [A, B, C] plus B gives [B, A, C]; a new sticker added to a full list of 24 pushes out
    // the oldest.
    val updated = (listOf(sticker) + mutableRecent.value.filter { it.url != sticker.url }).take(TEAMCHAT_RECENT_MAX)
    mutableRecent.value = updated
    // apply() writes to disk in the background, while the flow is already updated.
    preferences.edit().putString(TEAMCHAT_RECENT_KEY, updated.joinToString(TEAMCHAT_STICKER_URL_SEPARATOR) { it.url }).apply()
  }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatStickers> {
        override fun invoke(): DefaultTeamChatStickers = DefaultTeamChatStickers(context.invoke())
    }
}

private const val TEAMCHAT_RECENT_MAX = 24

private const val TEAMCHAT_STICKER_URL_SEPARATOR = " "

private const val TEAMCHAT_RECENT_KEY = "recent"

private const val TEAMCHAT_STICKER_CATALOG_FILE = "stickers/catalog.json"

private const val TEAMCHAT_STICKER_ROOT_KEY = "packs"

private const val TEAMCHAT_STICKER_LIST_KEY = "stickers"

private const val TEAMCHAT_STICKER_PACK_ID_KEY = "id"

private const val TEAMCHAT_STICKER_STICKER_ID_KEY = "id"

private const val TEAMCHAT_STICKER_WIDTH_KEY = "w"

private const val TEAMCHAT_STICKER_HEIGHT_KEY = "h"

private const val TEAMCHAT_STICKER_ANIMATED_KEY = "animated"

private const val TEAMCHAT_STICKER_SIZE_KEY = "size"
