/*
 * Names the flow in transaction events; flow.name gives "PG_PAY_V2".
 */
package abc

enum class g { PG_PAY_V2 }
