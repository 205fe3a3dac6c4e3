/*
 * Pairs a String code with the car-package Data, with generated equality and copy.
 */
package com.melriza.logistics.model.car

data class OilCarListResult(
	val code: String,
	val data: Data
)
