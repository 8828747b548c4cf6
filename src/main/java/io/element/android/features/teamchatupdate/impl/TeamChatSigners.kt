package io.element.android.features.teamchatupdate.impl

/**
 * The signing certificates of a build: the current ones and its lineage.
 */
data class TeamChatSigners(
    val current: Set<String>,
    val lineage: Set<String>,
) {
    /**
     * With no separate lineage, the current certificates serve as the lineage too.
     */
    constructor(current: Set<String>) : this(current = current, lineage = current)
}
