package io.element.android.libraries.htmlrenderer.api

/** A block of a rendered HTML message (paragraph, heading, list, quote, code block...). */
interface BlockNode
