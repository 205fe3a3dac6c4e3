/*
 * Immutable value holder pairing a list of Result with five Int counters; OilCarListResult nests
 * it.
 */
package com.melriza.logistics.model.car

data class Data(
	val currentPage: Int,
	val pageSize: Int,
	val result: List<Result>,
	val size: Int,
	val totalPages: Int,
	val totalSize: Int
)
