/*
 * Holds one vehicle record with its driver and owner details as immutable values; only a few
 * fields are strongly typed, while the image, owner and status fields are typed Any, so they carry
 * no type guarantee.
 */
package com.melriza.logistics.model.car

/**
 * Being a data class, equality, hashCode, toString and copy cover every constructor property.
 */
data class Result(
    val carInfo: String,
    val carlength: Double,
    val carload: Double,
    val carloadtype: Int,
    val carno: String,
    val cartype: Int,
    val driverType: Any,
    val drivercardtype: Any,
    val driveridcard: Any,
    val drivername: String,
    val driverphone: String,
    val drivertime: Any,
    val educationtype: Any,
    val headImg: String,
    val id: Int,
    val img1: Any,
    val img10: Any,
    val img11: Any,
    val img2: Any,
    val img3: Any,
    val img4: Any,
    val img5: Any,
    val img6: Any,
    val img7: Any,
    val img8: Any,
    val img9: Any,
    val oilType: Any,
    val origin: Any,
    val owneridcard: Any,
    val ownername: Any,
    val ownerphone: Any,
    val state: Any,
    val statememo: Any,
    val uptime: Any
)
