/*
 * Holds one fixed list of lowercase English words, read through the static TEAMCHAT_CALL_WORDS
 * field.
 */
package io.element.android.features.call.impl.ui;

import kotlin.collections.CollectionsKt;

import java.util.List;

/** Word list used by TeamChat calls. */
public abstract class TeamChatCallWordsKt {

    /**
     * Holds 256 entries: an alphabetical run of 231 words from apple to zebra, then a second
     * alphabetical run of 25 words from anchor to ribbon, so the list as a whole is not sorted.
     * Since 256 is 2^8, each index from 0 to 255 picks exactly one word: index 0 is apple, 230 is
     * zebra, 231 is anchor and 255 is ribbon. Reordering or inserting words shifts which word an
     * index reaches, so existing positions stay the same only when new words are appended. The raw
     * List holds Strings.
     */
    public static final List TEAMCHAT_CALL_WORDS = CollectionsKt.listOf(new String[]{"apple", "arrow", "autumn", "baker", "banana", "basket", "beach", "bear", "bell", "berry", "bird", "blanket", "boat", "bone", "book", "bottle", "bread", "brick", "bridge", "brush", "bucket", "butter", "cabin", "cake", "camel", "candle", "canoe", "carpet", "carrot", "castle", "cat", "cherry", "chess", "chicken", "circle", "cloud", "clover", "coast", "coffee", "comet", "copper", "corn", "cotton", "cow", "crab", "crown", "cup", "daisy", "desert", "diamond", "dinner", "doctor", "dog", "dolphin", "door", "dragon", "dream", "drum", "duck", "eagle", "earth", "echo", "engine", "falcon", "farm", "feather", "fence", "field", "finger", "fire", "fish", "flag", "flower", "flute", "forest", "fork", "fox", "frog", "garden", "ghost", "giant", "ginger", "glass", "glove", "goat", "gold", "grape", "grass", "guitar", "hammer", "harbor", "hat", "hawk", "heart", "helmet", "hill", "honey", "horse", "house", "iceberg", "island", "jacket", "jelly", "jungle", "kettle", "key", "king", "kite", "kitten", "ladder", "lake", "lamp", "lemon", "letter", "lion", "lizard", "lobster", "lunch", "magnet", "mango", "maple", "market", "meadow", "melon", "metal", "milk", "mirror", "monkey", "moon", "morning", "mountain", "mouse", "music", "needle", "nest", "night", "ocean", "olive", "onion", "orange", "otter", "owl", "paint", "palace", "panda", "paper", "parrot", "peach", "pearl", "pencil", "pepper", "piano", "pickle", "pillow", "pilot", "pine", "pirate", "planet", "plum", "pocket", "pony", "potato", "pumpkin", "puzzle", "queen", "rabbit", "radio", "rain", "rainbow", "river", "robin", "rocket", "rose", "ruby", "saddle", "sailor", "salad", "salmon", "sand", "school", "shadow", "sheep", "shell", "ship", "shoe", "silver", "singer", "skate", "sky", "snail", "snake", "snow", "soap", "sock", "spider", "spoon", "spring", "square", "star", "stone", "storm", "street", "sugar", "summer", "sun", "swan", "table", "tiger", "toast", "tomato", "tooth", "tower", "train", "tree", "truck", "tulip", "turtle", "umbrella", "valley", "violin", "wagon", "walnut", "water", "whale", "wheel", "window", "winter", "wolf", "wood", "yellow", "zebra", "anchor", "badge", "balloon", "barrel", "beetle", "button", "cactus", "chalk", "cliff", "compass", "cookie", "crayon", "dune", "elbow", "flame", "garlic", "hammock", "jewel", "lantern", "marble", "noodle", "orchid", "parade", "quilt", "ribbon"});
}
