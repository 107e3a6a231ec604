/*
 * Wraps a data factory; aak.b registers one that points back at its own factory.
 */
package aam

import aag.f

class i(@JvmField val a: f)
