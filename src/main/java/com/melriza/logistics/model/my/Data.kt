/*
 * Immutable holder of two Double amounts and an Int userId, nested in QueryAccountResult.
 */
package com.melriza.logistics.model.my

data class Data(
	val oilAmount: Double,
	val totalAmount: Double,
	val userId: Int
)
