package com.landalia.connectivity.hiltiscan.model

import com.landalia.connectivity.encoding.model.device.Region

/**
 * Tool identification is needed to identify tool as a business asset.
 *
 * @constructor private constructor which creates the TID value object by string
 * @property value of the TID in string format
 */
class TID
/**
 * The constructor is private so a TID is only built by the factories below, which always produce
 * the form TID-material-serial.
 */
private constructor(val value: String) {

    /**
     * Material number value of the TID as a long
     */
    val material: Long
        get() {
            val start = value.indexOf("-")
            val end = value.lastIndexOf("-")
            return if (start < end) {
                // With a first and last dash the material is the text between them, so
                // "TID-123-45" gives 123; a value without two dashes yields 0.
                value.substring(start + 1, end).toLong()
            } else {
                0
            }
        }

    /**
     * Serial number of the TID as a string it can contain region code and number of the TID
     */
    val serialNumber: String
        get() {
            val end = value.lastIndexOf("-")
            if (end != -1) {
                val serial = value.substring(end + 1)
                if (serial.length > 2) {
                    // A serial longer than two characters whose first two match a region prefix
                    // has that prefix dropped, so only the number part is returned.
                    val regionPrefixes = Region.values().map { it.asPrefix() }
                    val region = serial.substring(0, 2)
                    if (regionPrefixes.contains(region)) {
                        return serial.substring(2)
                    }
                }
                return serial
            }
            // Returns an empty string when the value holds no dash at all.
            return ""
        }

    /**
     * Override for the toString function which outputs the whole TID value
     */
    override fun toString(): String {
        return value
    }

    companion object {

        /**
         * Creates new TID value object based on the LandaliaIdentifier instance
         *
         * @param landaliaId instance of the landalia identifier which is equipped inside tools
         * @return TID of the tool
         */
        fun fromLandaliaIdentifier(landaliaId: LandaliaIdentifier): TID {
            // A null region adds nothing, so the serial follows the material dash directly.
            return TID("TID-${landaliaId.materialNumber}-${landaliaId.region?.asPrefix() ?: ""}${landaliaId.serialNumber}")
        }

        /**
         * Creates new TID value object based on the material number instance and serial number
         *
         * @param material material number value of the tool
         * @param serial serial number of the tool
         * @return TID of the tool
         */
        @Throws(IllegalArgumentException::class)
        fun fromIdentifiers(material: Long, serial: String): TID {
            if (material < 0) throw IllegalArgumentException("Wrong material number")
            if (serial.isEmpty()) throw IllegalArgumentException("Wrong serial number")
            return checkSerialAndCreateTID(material, serial)
        }

        /**
         * Creates new TID value object based on the correct string
         *
         * @param tid string which contains the whole TID value
         * @throws IllegalArgumentException in cases when the argument which is send to function cannot creates TID value
         */
        @Throws(IllegalArgumentException::class)
        fun fromString(tid: String): TID {
            // Seven characters is the shortest input that can hold "TID", two dashes, a material
            // digit and one serial character.
            if (tid.length < 7) throw IllegalArgumentException("Wrong TID")
            if (!tid.startsWith("TID")) throw IllegalArgumentException("TID should starts with TID")
            val start = tid.indexOf("-")
            val end = tid.lastIndexOf("-")
            // Using the first and last dash means any dashes inside the material make toLongOrNull
            // fail rather than shifting the serial.
            if (start < end) {
                val materialStr = tid.substring(start + 1, end)
                val material = materialStr.toLongOrNull()
                        ?: throw IllegalArgumentException("TID is wrong formatted. Material is not number.")
                val serial = tid.substring(end + 1)
                if (serial.isEmpty()) throw IllegalArgumentException("Wrong serial number")
                return checkSerialAndCreateTID(material, serial)
            } else {
                throw IllegalArgumentException("TID is wrong formatted")
            }
        }

        /**
         * Validates if serial number is correct and if yes then returns the new TID value object or throws the error
         *
         * @param material material number value of the tool
         * @param serial serial number of the tool
         * @return TID of the tool
         */
        @Throws(IllegalArgumentException::class)
        private fun checkSerialAndCreateTID(
            material: Long,
            serial: String
        ): TID {
            // A purely numeric serial is accepted as is; anything else must start with a known
            // two-letter region prefix followed by at least one more character.
            if (serial.toLongOrNull() == null) {
                if (serial.length > 2) {
                    val region = serial.substring(0, 2)

                    // The letter check runs before the prefix lookup, but both failures raise the
                    // same message.
                    if (!"[a-zA-Z]+".toRegex().matches(region)) throw IllegalArgumentException("Wrong serial number region $serial")
                    val regionPrefixes = Region.values().map { it.asPrefix() }

                    if (!regionPrefixes.contains(region)) throw IllegalArgumentException("Wrong serial number region $serial")
                } else {
                    throw IllegalArgumentException("Wrong serial number region $serial")
                }
            }
            return TID("TID-$material-$serial")
        }
    }
}
