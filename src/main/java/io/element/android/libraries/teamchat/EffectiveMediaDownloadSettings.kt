package io.element.android.libraries.teamchat

/**
 * Combina as preferências do usuário com a política de segurança: um
 * download automático só fica ativo se a política o permitir, e a
 * economia de dados desliga o download automático de vídeos.
 */
fun effectiveMediaDownloadSettings(
    user: TeamChatMediaDownloads.Settings?,
    policy: TeamChatSecurityPolicy?,
    dataSaverActive: Boolean,
): TeamChatMediaDownloads.Settings? {
    // Null means "not known yet"; callers get null rather than guessed defaults.
    if (user == null || policy == null) return null
    val base = user.copy(
        autoDownloadPhotos = user.autoDownloadPhotos && policy.allowsAutoDownloadPhotos,
        autoDownloadVideos = user.autoDownloadVideos && policy.allowsAutoDownloadVideos,
    )
    // Data saver only forces videos off; photos keep the policy result.
    return if (dataSaverActive) base.copy(autoDownloadVideos = false) else base
}
