/*
 * Contract for reading a Locale from a device configuration source.
 */
package storage

import java.util.Locale

interface DeviceConfigurationRepository {
    fun getLocale(): Locale
}
