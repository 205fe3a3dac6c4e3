/*
 * Pairs a String code with this package's Data, a separate type from the car Data.
 */
package com.melriza.logistics.model.my

data class QueryAccountResult(
	val code: String,
	val data: Data
)
