package io.element.encrypteddb.crypto

/** A file whose content is encrypted, named by the session graph's imports; no line builds or reads one. */
class EncryptedFile
