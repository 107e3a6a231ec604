package aai

/** Logger settings: [a] is whether logging is enabled. */
class b(@JvmField val a: Boolean)
