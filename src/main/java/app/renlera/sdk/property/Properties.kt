/*
 * Holds the inputs that property sets are built from: the identity, session and user holders each
 * keep one target id string, and the device and app holders keep the device configuration
 * repository. Each Dagger Factory resolves its Provider on every get() call and wraps the result
 * in a new holder. Nothing is cached here, so two calls give two separate instances.
 */
package app.renlera.sdk.property

import dagger.internal.*
import javax.inject.Provider
import storage.DeviceConfigurationRepository

class IdentityProperties(val targetId: String)
class SessionProperties(val targetId: String)
class UserProperties(val targetId: String)
class DeviceProperties(val deviceConfigurationRepository: DeviceConfigurationRepository)
class AppProperties(val deviceConfigurationRepository: DeviceConfigurationRepository)

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class IdentityPropertiesFactory(val targetId: Provider<String>) : Factory<IdentityProperties> {
    /**
     * The provider is read at each call, so the holder carries whatever string the provider gives
     * at that moment.
     */
    override fun get() = IdentityProperties(targetId.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class SessionPropertiesFactory(val targetId: Provider<String>) : Factory<SessionProperties> {
    override fun get() = SessionProperties(targetId.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class UserPropertiesFactory(val targetId: Provider<String>) : Factory<UserProperties> {
    override fun get() = UserProperties(targetId.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class DevicePropertiesFactory(val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>) : Factory<DeviceProperties> {
    override fun get() = DeviceProperties(deviceConfigurationRepository.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AppPropertiesFactory(val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>) : Factory<AppProperties> {
    override fun get() = AppProperties(deviceConfigurationRepository.get())
}
