/*
 * Builds the SDK's object graph by hand, in the form of a Dagger component. The constructor keeps
 * the four modules, and init calls initialize, which assigns every lateinit field in dependency
 * order. Shared objects are wrapped in DoubleCheck so each yields one instance per component. Two
 * cycles, through RenleraCore and Navigator, are closed with DelegateFactory objects that are
 * filled only after their consumers exist. After construction, the create methods and the two
 * injectMembers overloads supply SurveyActivity and SurveyFragment, and commandInteractorHolder
 * lazily wires a CommandProcessor from the finished graph.
 */
package app.renlera.di

import app.command.CommandProcessor
import app.command.CommandQueue
import app.command.CommandQueueFactory
import app.queue.CoreTaskFactory
import app.queue.EventTaskFactory
import app.queue.IdentityTaskFactory
import app.renlera.debug.CommandInteractorHolder
import app.renlera.debug.DebugLogger
import app.renlera.debug.DebugSettings
import app.renlera.debug.DebugSettingsFactory
import app.renlera.sdk.build.DebugFlag
import app.renlera.sdk.core.RenleraCore
import app.renlera.sdk.core.RenleraCoreFactory
import app.renlera.sdk.helper.ContextHelper
import app.renlera.sdk.holder.RepositoryHolder
import app.renlera.sdk.holder.RepositoryHolderFactory
import app.renlera.sdk.http.HeadersInterceptorFactory
import app.renlera.sdk.image.ImageLoader
import app.renlera.sdk.init.InitializerFactory
import app.renlera.sdk.live.LiveClientFactory
import app.renlera.sdk.navigation.HolderNavigatorFactory
import app.renlera.sdk.navigation.Navigator
import app.renlera.sdk.navigation.NavigatorFactory
import app.renlera.sdk.network.HttpClientFactory
import app.renlera.sdk.presenter.CorePresenterFactory
import app.renlera.sdk.presenter.ResponsePresenter
import app.renlera.sdk.presenter.ResponsePresenterFactory
import app.renlera.sdk.presenter.SurveyPresenter
import app.renlera.sdk.presenter.SurveyPresenterFactory
import app.renlera.sdk.property.AppPropertiesFactory
import app.renlera.sdk.property.DevicePropertiesFactory
import app.renlera.sdk.property.IdentityPropertiesFactory
import app.renlera.sdk.property.SessionPropertiesFactory
import app.renlera.sdk.property.UserPropertiesFactory
import app.renlera.sdk.remote.AnswerRemoteDataSourceFactory
import app.renlera.sdk.remote.AssetLocalDataSourceFactory
import app.renlera.sdk.remote.AssetRemoteDataSourceFactory
import app.renlera.sdk.remote.CampaignRemoteDataSourceFactory
import app.renlera.sdk.remote.ConfigRemoteDataSourceFactory
import app.renlera.sdk.remote.EventRemoteDataSourceFactory
import app.renlera.sdk.remote.IdentityRemoteDataSourceFactory
import app.renlera.sdk.remote.InitRemoteDataSourceFactory
import app.renlera.sdk.remote.LogRemoteDataSourceFactory
import app.renlera.sdk.remote.ResponseRemoteDataSourceFactory
import app.renlera.sdk.render.RendererFactory
import app.renlera.sdk.repository.CacheRepository
import app.renlera.sdk.repository.DataStoreRepository
import app.renlera.sdk.repository.cache.TargetCacheRepository
import app.renlera.sdk.session.SessionManagerFactory
import app.renlera.sdk.survey.ILiveSurveyRepository
import app.renlera.sdk.target.TargetCacheRepositoryFactory
import app.renlera.sdk.target.TargetIdFactory
import app.renlera.sdk.target.TargetModule
import app.renlera.sdk.target.TargetSettingsFactory
import app.renlera.sdk.trigger.TriggerHandlerFactory
import app.renlera.sdk.view.SurveyActivity
import app.renlera.sdk.view.SurveyFragment
import app.renlera.services.AnswerSyncServiceFactory
import app.renlera.services.CoreServiceFactory
import app.renlera.services.DisplayServiceFactory
import app.renlera.services.EventSyncServiceFactory
import app.renlera.services.LogSyncServiceFactory
import app.renlera.setting.AnswerRepositoryImplFactory
import app.renlera.setting.AssetRepositoryImplFactory
import app.renlera.setting.CampaignRepositoryImplFactory
import app.renlera.setting.ConfigRepositoryImplFactory
import app.renlera.setting.DataStoreRepositoryImplFactory
import app.renlera.setting.DeviceRepositoryImplFactory
import app.renlera.setting.EventRepositoryImplFactory
import app.renlera.setting.IdentityRepositoryImplFactory
import app.renlera.setting.InitRepositoryImplFactory
import app.renlera.setting.LiveSurveyRepositoryImplFactory
import app.renlera.setting.LogRepositoryImplFactory
import app.renlera.setting.ResponseRepositoryImplFactory
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import retrofit2.Retrofit
import javax.inject.Provider
import log.Logger
import logging.ScreenLogger

/**
 * identityModule is kept as a property because createContextHelper reads its host context after
 * construction. The other three modules are used only while initialize runs.
 */
class AppComponent(
    val identityModule: IdentityModule,
    environmentModule: EnvironmentModule,
    targetModule: TargetModule,
    databaseModule: DatabaseModule,
) : AppGraph {
    /**
     * Every field below is lateinit and is assigned by initialize, and reading one before its
     * assignment throws UninitializedPropertyAccessException. Each field typed Provider holds a
     * DoubleCheck wrapper, so it yields a single instance per component. The plain factory fields
     * are stored unwrapped, so whether they reuse instances depends on their own get().
     */
    lateinit var commandQueueProvider: Provider<CommandQueue>
    lateinit var cacheRepositoryProvider: Provider<CacheRepository>
    lateinit var targetCacheRepositoryProvider: Provider<TargetCacheRepository>
    lateinit var environmentFactory: EnvironmentFactory
    lateinit var apiUrlFactory: ApiUrlFactory
    lateinit var contextFactory: ContextFactory
    lateinit var sharedPreferencesFactory: SharedPreferencesFactory
    lateinit var targetIdFactory: TargetIdFactory
    lateinit var dataStoreRepositoryImplFactory: DataStoreRepositoryImplFactory
    lateinit var dataStoreRepositoryProvider: Provider<DataStoreRepository>
    lateinit var targetSettingsFactory: TargetSettingsFactory
    /**
     * Held by CoreTaskFactory, CoreServiceFactory and CorePresenterFactory before it has a target.
     * The memoized RenleraCore is attached to it as the final step of initialize.
     */
    lateinit var renleraCoreDelegate: DelegateFactory<RenleraCore>
    lateinit var coreTaskFactory: CoreTaskFactory
    lateinit var coreServiceFactory: CoreServiceFactory
    lateinit var debugSettingsProvider: Provider<DebugSettings>
    lateinit var liveEndpointFactory: LiveEndpointFactory
    lateinit var dispatcherFactory: DispatcherFactory
    lateinit var liveSerializerFactory: LiveSerializerFactory
    lateinit var liveSurveyUrlFactory: LiveSurveyUrlFactory
    lateinit var liveSurveyTokenFactory: LiveSurveyTokenFactory
    lateinit var liveSurveyRepositoryProvider: Provider<ILiveSurveyRepository>
    lateinit var imageLoaderProvider: Provider<ImageLoader>
    lateinit var deviceRepositoryImplFactory: DeviceRepositoryImplFactory
    lateinit var deviceRepositoryFactory: DeviceRepositoryFactory
    /**
     * Read by RendererFactory and HeadersInterceptorFactory. Once its delegate is set, every get()
     * returns one memoized Navigator built by NavigatorFactory.
     */
    lateinit var navigatorDelegate: DelegateFactory<Navigator>
    lateinit var rendererFactory: RendererFactory
    lateinit var surveyPresenterFactory: SurveyPresenterFactory
    lateinit var repositoryHolderFactory: RepositoryHolderFactory
    lateinit var holderNavigatorFactory: HolderNavigatorFactory
    lateinit var headersInterceptorFactory: HeadersInterceptorFactory
    lateinit var httpClientFactory: HttpClientFactory
    lateinit var retrofitProvider: Provider<Retrofit>
    lateinit var initServiceFactory: InitServiceFactory
    lateinit var initRemoteDataSourceFactory: InitRemoteDataSourceFactory
    lateinit var initRepositoryImplFactory: InitRepositoryImplFactory
    lateinit var initRepositoryFactory: InitRepositoryFactory
    lateinit var timeProviderFactory: TimeProviderFactory
    lateinit var eventServiceFactory: EventServiceFactory
    lateinit var eventRemoteDataSourceFactory: EventRemoteDataSourceFactory
    lateinit var renleraDatabaseFactory: RenleraDatabaseFactory
    lateinit var eventDaoFactory: EventDaoFactory
    lateinit var eventRepositoryImplFactory: EventRepositoryImplFactory
    lateinit var eventRepositoryFactory: EventRepositoryFactory
    lateinit var configServiceFactory: ConfigServiceFactory
    lateinit var configRemoteDataSourceFactory: ConfigRemoteDataSourceFactory
    lateinit var configRepositoryImplFactory: ConfigRepositoryImplFactory
    lateinit var configRepositoryFactory: ConfigRepositoryFactory
    lateinit var campaignServiceFactory: CampaignServiceFactory
    lateinit var campaignRemoteDataSourceFactory: CampaignRemoteDataSourceFactory
    lateinit var campaignRepositoryImplFactory: CampaignRepositoryImplFactory
    lateinit var campaignRepositoryFactory: CampaignRepositoryFactory
    lateinit var identityServiceFactory: IdentityServiceFactory
    lateinit var identityRemoteDataSourceFactory: IdentityRemoteDataSourceFactory
    lateinit var identityRepositoryImplFactory: IdentityRepositoryImplFactory
    lateinit var identityRepositoryFactory: IdentityRepositoryFactory
    lateinit var identityTaskFactory: IdentityTaskFactory
    lateinit var sessionServiceFactory: SessionServiceFactory
    lateinit var responseRemoteDataSourceFactory: ResponseRemoteDataSourceFactory
    lateinit var responseRepositoryImplFactory: ResponseRepositoryImplFactory
    lateinit var responseRepositoryFactory: ResponseRepositoryFactory
    lateinit var responsePresenterProvider: Provider<ResponsePresenter>
    lateinit var answerServiceFactory: AnswerServiceFactory
    lateinit var answerRemoteDataSourceFactory: AnswerRemoteDataSourceFactory
    lateinit var answerDaoFactory: AnswerDaoFactory
    lateinit var answerUrlFactory: AnswerUrlFactory
    lateinit var answerTokenFactory: AnswerTokenFactory
    lateinit var answerRepositoryImplFactory: AnswerRepositoryImplFactory
    lateinit var answerRepositoryFactory: AnswerRepositoryFactory
    lateinit var displayServiceFactory: DisplayServiceFactory
    lateinit var assetServiceFactory: AssetServiceFactory
    lateinit var assetRemoteDataSourceFactory: AssetRemoteDataSourceFactory
    lateinit var assetLocalDataSourceFactory: AssetLocalDataSourceFactory
    lateinit var assetRepositoryImplFactory: AssetRepositoryImplFactory
    lateinit var assetRepositoryFactory: AssetRepositoryFactory
    lateinit var initializerFactory: InitializerFactory
    lateinit var sessionManagerFactory: SessionManagerFactory
    lateinit var corePresenterFactory: CorePresenterFactory
    lateinit var identityPropertiesFactory: IdentityPropertiesFactory
    lateinit var sessionPropertiesFactory: SessionPropertiesFactory
    lateinit var devicePropertiesFactory: DevicePropertiesFactory
    lateinit var appPropertiesFactory: AppPropertiesFactory
    lateinit var userPropertiesFactory: UserPropertiesFactory
    lateinit var eventTaskFactory: EventTaskFactory
    lateinit var answerSyncServiceFactory: AnswerSyncServiceFactory
    lateinit var eventSyncServiceFactory: EventSyncServiceFactory
    lateinit var logServiceFactory: LogServiceFactory
    lateinit var logRemoteDataSourceFactory: LogRemoteDataSourceFactory
    lateinit var logRepositoryImplFactory: LogRepositoryImplFactory
    lateinit var logRepositoryFactory: LogRepositoryFactory
    lateinit var logSyncServiceFactory: LogSyncServiceFactory
    lateinit var triggerHandlerFactory: TriggerHandlerFactory

    /** The one CommandProcessor (it is @Singleton), built on first use from the graph's instances. */
    val commandInteractorHolder by lazy {
        // Kotlin's lazy is synchronized by default, so this block runs once, on the first read
        // after the constructor has filled every field it uses. Each factory's get() is called
        // once here and the result is reused. As a result the same SessionManager, TriggerHandler
        // and EventSyncService objects each fill two CommandProcessor parameters.
        val sessionManager = sessionManagerFactory.get()
        val triggerHandler = triggerHandlerFactory.get()
        val eventSyncService = eventSyncServiceFactory.get()
        // One TriggerHandler instance fills both of DebugLogger's last two parameters. Its
        // CacheRepository is the same object the CommandProcessor below receives, because that
        // provider is memoized.
        val debugLogger = DebugLogger(
            dataStoreRepositoryProvider.get(), cacheRepositoryProvider.get(), deviceRepositoryFactory.get(), targetCacheRepositoryProvider.get(), triggerHandler, triggerHandler
        )
        // The CommandQueue comes from the memoized provider, so it is the same queue that every
        // other get() on commandQueueProvider returns, including RenleraCoreFactory's. Logger and
        // ScreenLogger are created new for this processor.
        CommandInteractorHolder(
            CommandProcessor(
                commandQueueProvider.get(), initializerFactory.get(), sessionManager, displayServiceFactory.get(), sessionManager, triggerHandler,
                triggerHandler, eventSyncService, eventSyncService, identityTaskFactory.get(), Logger(), ScreenLogger(), cacheRepositoryProvider.get(), debugLogger
            )
        )
    }

    /**
     * Runs during construction, so every lateinit field is assigned before the constructor
     * returns. The lazy holder above is only declared at that point and is not yet built.
     */
    init {
        initialize(identityModule, environmentModule, targetModule, databaseModule)
    }

    /**
     * Each call builds a new SurveyPresenter and RepositoryHolder. The live survey repository and
     * the cache repository are the component's single memoized instances. rendererFactory is
     * passed as a factory, not as a built renderer.
     */
    fun createRepositoryHolder(): RepositoryHolder {
        return RepositoryHolder(SurveyPresenter(liveSurveyRepositoryProvider.get(), cacheRepositoryProvider.get(), rendererFactory))
    }

    /**
     * The !! throws NullPointerException when the host has no context, before
     * checkNotNullFromProvides is reached. Each call returns a new ContextHelper around that
     * context.
     */
    fun createContextHelper(): ContextHelper {
        val context = Preconditions.checkNotNullFromProvides(identityModule.host.context!!)
        return ContextHelper(
            context,
            Preconditions.checkNotNullFromProvides(DebugFlag("release" == "debug")),
        )
    }

    /**
     * Assignment order is dependency order. Each constructor call below reads fields that earlier
     * lines assigned, and reading a lateinit field too early throws. The two DelegateFactory
     * fields are the only forward references, because they are created empty and filled in later.
     */
    fun initialize(
        identityModule: IdentityModule,
        environmentModule: EnvironmentModule,
        targetModule: TargetModule,
        databaseModule: DatabaseModule,
    ) {
        // The factory is a shared static instance. DoubleCheck makes the CommandQueue itself a
        // single instance per component, so RenleraCore always sees the same queue.
        this.commandQueueProvider = DoubleCheck.provider(CommandQueueFactory.InstanceHolder.INSTANCE)
        // Memoized, so every consumer below that takes cacheRepositoryProvider reaches the same
        // CacheRepository.
        this.cacheRepositoryProvider = DoubleCheck.provider(CacheRepositoryFactory(identityModule))
        this.targetCacheRepositoryProvider = DoubleCheck.provider(TargetCacheRepositoryFactory(targetModule))
        this.environmentFactory = EnvironmentFactory(environmentModule)
        // ApiUrlFactory, and the live survey and answer URL and token factories, all read the
        // environment through environmentFactory, which is why environmentFactory is assigned
        // first.
        this.apiUrlFactory = ApiUrlFactory(environmentModule, environmentFactory)
        this.contextFactory = ContextFactory(identityModule)
        // SharedPreferencesFactory needs the context factory, and DataStoreRepositoryImplFactory
        // needs SharedPreferencesFactory, the target ID and the environment. That fixes the order
        // of these lines.
        this.sharedPreferencesFactory = SharedPreferencesFactory(identityModule, contextFactory)
        this.targetIdFactory = TargetIdFactory(targetModule)
        this.dataStoreRepositoryImplFactory = DataStoreRepositoryImplFactory(sharedPreferencesFactory, targetIdFactory, environmentFactory)
        // Only the interface-facing DataStoreRepositoryFactory is memoized. The impl factory stays
        // unwrapped and is reached through it, so every consumer shares one DataStoreRepository.
        this.dataStoreRepositoryProvider = DoubleCheck.provider(DataStoreRepositoryFactory(identityModule, dataStoreRepositoryImplFactory))
        this.targetSettingsFactory = TargetSettingsFactory(targetModule)
        // Completed at the end of initialize() to break the dependency cycle.
        this.renleraCoreDelegate = DelegateFactory()
        // These two receive the delegate before it has a target. Calling get() on a
        // DelegateFactory with no delegate throws IllegalStateException, so nothing may resolve
        // RenleraCore while the graph is still being built.
        this.coreTaskFactory = CoreTaskFactory(renleraCoreDelegate)
        this.coreServiceFactory = CoreServiceFactory(renleraCoreDelegate)
        // DebugSettings reaches RenleraCore through coreTaskFactory. That is allowed because
        // DoubleCheck builds it lazily on the first get(), not here.
        this.debugSettingsProvider = DoubleCheck.provider(DebugSettingsFactory(targetSettingsFactory, coreTaskFactory, coreServiceFactory, targetCacheRepositoryProvider))
        this.liveEndpointFactory = LiveEndpointFactory(identityModule)
        this.dispatcherFactory = DispatcherFactory(identityModule)
        this.liveSerializerFactory = LiveSerializerFactory(identityModule)
        // Kept local because only the live survey repository impl takes it. It is memoized, so
        // that repository holds one live client.
        val liveClientProvider = DoubleCheck.provider(LiveClientFactory(liveEndpointFactory, environmentFactory, dispatcherFactory, liveSerializerFactory))
        this.liveSurveyUrlFactory = LiveSurveyUrlFactory(environmentModule, environmentFactory)
        this.liveSurveyTokenFactory = LiveSurveyTokenFactory(environmentModule, environmentFactory)
        // Both the impl provider and the interface provider are memoized.
        // LiveSurveyRepositoryFactory returns what the impl provider yields, so both resolve to
        // the same LiveSurveyRepositoryImpl object.
        val liveSurveyRepositoryImplProvider = DoubleCheck.provider(
            LiveSurveyRepositoryImplFactory(liveClientProvider, liveSurveyUrlFactory, liveSurveyTokenFactory, cacheRepositoryProvider, targetIdFactory, dataStoreRepositoryProvider, dispatcherFactory)
        )
        this.liveSurveyRepositoryProvider = DoubleCheck.provider(LiveSurveyRepositoryFactory(identityModule, liveSurveyRepositoryImplProvider))
        // Memoized, so injections into SurveyActivity and SurveyFragment receive the same
        // ImageLoader.
        this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory(identityModule))
        this.deviceRepositoryImplFactory = DeviceRepositoryImplFactory(contextFactory)
        // Not memoized here. The factory itself is passed to renderers, events, responses, assets,
        // triggers and property factories.
        this.deviceRepositoryFactory = DeviceRepositoryFactory(identityModule, deviceRepositoryImplFactory)
        // Completed right after the holder navigator is built to break the dependency cycle.
        this.navigatorDelegate = DelegateFactory()
        // RendererFactory keeps the still-empty navigator delegate. That works as long as no
        // renderer is built before the delegate is set a few lines below.
        this.rendererFactory = RendererFactory(contextFactory, imageLoaderProvider, deviceRepositoryFactory, navigatorDelegate)
        this.surveyPresenterFactory = SurveyPresenterFactory(liveSurveyRepositoryProvider, cacheRepositoryProvider, rendererFactory)
        this.repositoryHolderFactory = RepositoryHolderFactory(surveyPresenterFactory)
        this.holderNavigatorFactory = HolderNavigatorFactory(repositoryHolderFactory, cacheRepositoryProvider)
        // NavigatorFactory takes debugSettingsProvider, which reaches RenleraCore. Resolving the
        // Navigator before the final step of initialize would therefore reach the empty
        // RenleraCore delegate.
        DelegateFactory.setDelegate(
            navigatorDelegate,
            DoubleCheck.provider(NavigatorFactory(cacheRepositoryProvider, debugSettingsProvider, targetCacheRepositoryProvider, holderNavigatorFactory, coreTaskFactory)),
        )
        // Built after the navigator delegate is set. DisplayServiceFactory, InitializerFactory and
        // SessionManagerFactory below take this same interceptor factory.
        this.headersInterceptorFactory = HeadersInterceptorFactory(navigatorDelegate, cacheRepositoryProvider, dataStoreRepositoryProvider, targetIdFactory)
        this.httpClientFactory = HttpClientFactory(headersInterceptorFactory, dispatcherFactory)
        // Memoized, so one Retrofit instance backs every service factory below. It is built from
        // the API URL, the data store and the HTTP client.
        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory(identityModule, apiUrlFactory, dataStoreRepositoryProvider, httpClientFactory))
        // Each backend area below follows the same chain: a service factory that creates a
        // Retrofit interface, a remote data source with the dispatcher, an impl factory, and an
        // interface factory that takes identityModule. The event, answer and asset impls also take
        // a DAO or a local source.
        this.initServiceFactory = InitServiceFactory(identityModule, retrofitProvider)
        this.initRemoteDataSourceFactory = InitRemoteDataSourceFactory(initServiceFactory, dispatcherFactory)
        this.initRepositoryImplFactory = InitRepositoryImplFactory(initRemoteDataSourceFactory)
        this.initRepositoryFactory = InitRepositoryFactory(identityModule, initRepositoryImplFactory)
        this.timeProviderFactory = TimeProviderFactory(identityModule)
        this.eventServiceFactory = EventServiceFactory(identityModule, retrofitProvider)
        this.eventRemoteDataSourceFactory = EventRemoteDataSourceFactory(eventServiceFactory, dispatcherFactory)
        // Unlike the Provider fields, this factory is not memoized here. EventDaoFactory and
        // AnswerDaoFactory each receive the factory itself.
        this.renleraDatabaseFactory = RenleraDatabaseFactory(databaseModule, contextFactory)
        this.eventDaoFactory = EventDaoFactory(databaseModule, renleraDatabaseFactory)
        this.eventRepositoryImplFactory = EventRepositoryImplFactory(contextFactory, eventRemoteDataSourceFactory, cacheRepositoryProvider, deviceRepositoryFactory, eventDaoFactory)
        this.eventRepositoryFactory = EventRepositoryFactory(identityModule, eventRepositoryImplFactory)
        this.configServiceFactory = ConfigServiceFactory(identityModule, retrofitProvider)
        this.configRemoteDataSourceFactory = ConfigRemoteDataSourceFactory(configServiceFactory, dispatcherFactory)
        this.configRepositoryImplFactory = ConfigRepositoryImplFactory(configRemoteDataSourceFactory)
        this.configRepositoryFactory = ConfigRepositoryFactory(identityModule, configRepositoryImplFactory)
        this.campaignServiceFactory = CampaignServiceFactory(identityModule, retrofitProvider)
        this.campaignRemoteDataSourceFactory = CampaignRemoteDataSourceFactory(campaignServiceFactory, dispatcherFactory)
        this.campaignRepositoryImplFactory = CampaignRepositoryImplFactory(campaignRemoteDataSourceFactory)
        this.campaignRepositoryFactory = CampaignRepositoryFactory(identityModule, campaignRepositoryImplFactory)
        this.identityServiceFactory = IdentityServiceFactory(identityModule, retrofitProvider)
        this.identityRemoteDataSourceFactory = IdentityRemoteDataSourceFactory(identityServiceFactory, dispatcherFactory)
        this.identityRepositoryImplFactory = IdentityRepositoryImplFactory(identityRemoteDataSourceFactory)
        this.identityRepositoryFactory = IdentityRepositoryFactory(identityModule, identityRepositoryImplFactory)
        // Identity tasks need both the init and identity repositories, so this line follows both
        // chains. The same factory goes to DisplayServiceFactory, TriggerHandlerFactory,
        // RenleraCoreFactory and the command processor.
        this.identityTaskFactory = IdentityTaskFactory(cacheRepositoryProvider, targetCacheRepositoryProvider, initRepositoryFactory, dataStoreRepositoryProvider, identityRepositoryFactory, timeProviderFactory)
        this.sessionServiceFactory = SessionServiceFactory(identityModule, retrofitProvider)
        this.responseRemoteDataSourceFactory = ResponseRemoteDataSourceFactory(sessionServiceFactory, dispatcherFactory)
        // Response data comes through SessionService. The impl also reads the cache, time,
        // environment, device, data store and target cache.
        this.responseRepositoryImplFactory = ResponseRepositoryImplFactory(
            responseRemoteDataSourceFactory, cacheRepositoryProvider, timeProviderFactory, environmentFactory, deviceRepositoryFactory, dataStoreRepositoryProvider, targetCacheRepositoryProvider
        )
        this.responseRepositoryFactory = ResponseRepositoryFactory(identityModule, responseRepositoryImplFactory)
        // Memoized, so DisplayServiceFactory, SessionManagerFactory and RenleraCoreFactory all
        // share one ResponsePresenter.
        this.responsePresenterProvider = DoubleCheck.provider(
            ResponsePresenterFactory(responseRepositoryFactory, liveSurveyRepositoryProvider, cacheRepositoryProvider, rendererFactory, dataStoreRepositoryProvider, dispatcherFactory)
        )
        // The answer impl takes eventDaoFactory as well as its own DAO, so the event chain must
        // exist before this one.
        this.answerServiceFactory = AnswerServiceFactory(identityModule, retrofitProvider)
        this.answerRemoteDataSourceFactory = AnswerRemoteDataSourceFactory(answerServiceFactory, dispatcherFactory)
        this.answerDaoFactory = AnswerDaoFactory(databaseModule, renleraDatabaseFactory)
        this.answerUrlFactory = AnswerUrlFactory(environmentModule, environmentFactory)
        this.answerTokenFactory = AnswerTokenFactory(environmentModule, environmentFactory)
        this.answerRepositoryImplFactory = AnswerRepositoryImplFactory(answerRemoteDataSourceFactory, answerDaoFactory, eventDaoFactory, answerUrlFactory, answerTokenFactory)
        this.answerRepositoryFactory = AnswerRepositoryFactory(identityModule, answerRepositoryImplFactory)
        // Assigned after responsePresenterProvider, answerRepositoryFactory and
        // identityTaskFactory, all of which it takes. InitializerFactory, RenleraCoreFactory and
        // the command processor depend on it in turn.
        this.displayServiceFactory = DisplayServiceFactory(
            configRepositoryFactory,
            cacheRepositoryProvider,
            targetCacheRepositoryProvider,
            dataStoreRepositoryProvider,
            campaignRepositoryFactory,
            headersInterceptorFactory,
            identityTaskFactory,
            responsePresenterProvider,
            answerRepositoryFactory,
            dispatcherFactory,
        )
        // Besides the remote and local data sources, AssetRepositoryImplFactory also takes
        // retrofitProvider and the device repository directly.
        this.assetServiceFactory = AssetServiceFactory(identityModule, retrofitProvider)
        this.assetRemoteDataSourceFactory = AssetRemoteDataSourceFactory(assetServiceFactory, dispatcherFactory)
        this.assetLocalDataSourceFactory = AssetLocalDataSourceFactory(cacheRepositoryProvider, dataStoreRepositoryProvider)
        this.assetRepositoryImplFactory = AssetRepositoryImplFactory(assetRemoteDataSourceFactory, assetLocalDataSourceFactory, retrofitProvider, deviceRepositoryFactory)
        this.assetRepositoryFactory = AssetRepositoryFactory(identityModule, assetRepositoryImplFactory)
        // Gathers the init, event, asset and display dependencies, so it must follow all of those
        // chains. RenleraCoreFactory and the command processor receive it.
        this.initializerFactory = InitializerFactory(
            cacheRepositoryProvider,
            targetCacheRepositoryProvider,
            initRepositoryFactory,
            timeProviderFactory,
            eventRepositoryFactory,
            dataStoreRepositoryProvider,
            displayServiceFactory,
            assetRepositoryFactory,
            headersInterceptorFactory,
        )
        // Gets the same memoized ResponsePresenter that DisplayServiceFactory and
        // RenleraCoreFactory receive.
        this.sessionManagerFactory = SessionManagerFactory(
            responsePresenterProvider, cacheRepositoryProvider, headersInterceptorFactory, targetCacheRepositoryProvider, dataStoreRepositoryProvider, answerRepositoryFactory
        )
        // CorePresenterFactory also takes the RenleraCore delegate. eventTaskFactory depends on it
        // while RenleraCoreFactory depends on eventTaskFactory, and the delegate breaks this loop
        // as well.
        this.corePresenterFactory = CorePresenterFactory(renleraCoreDelegate)
        // These property factories read the target ID or the device repository. All five feed
        // EventTaskFactory below.
        this.identityPropertiesFactory = IdentityPropertiesFactory(targetIdFactory)
        this.sessionPropertiesFactory = SessionPropertiesFactory(targetIdFactory)
        this.devicePropertiesFactory = DevicePropertiesFactory(deviceRepositoryFactory)
        this.appPropertiesFactory = AppPropertiesFactory(deviceRepositoryFactory)
        this.userPropertiesFactory = UserPropertiesFactory(targetIdFactory)
        this.eventTaskFactory = EventTaskFactory(
            targetCacheRepositoryProvider,
            cacheRepositoryProvider,
            corePresenterFactory,
            identityPropertiesFactory,
            sessionPropertiesFactory,
            devicePropertiesFactory,
            appPropertiesFactory,
            userPropertiesFactory,
            dataStoreRepositoryProvider,
            dispatcherFactory,
        )
        // Answer sync and event sync both need the answer repository. Event sync also needs the
        // event repository, so both lines follow those chains.
        this.answerSyncServiceFactory = AnswerSyncServiceFactory(answerRepositoryFactory, dataStoreRepositoryProvider, dispatcherFactory, cacheRepositoryProvider)
        this.eventSyncServiceFactory = EventSyncServiceFactory(cacheRepositoryProvider, dataStoreRepositoryProvider, answerRepositoryFactory, eventRepositoryFactory)
        this.logServiceFactory = LogServiceFactory(identityModule, retrofitProvider)
        this.logRemoteDataSourceFactory = LogRemoteDataSourceFactory(logServiceFactory, dispatcherFactory)
        this.logRepositoryImplFactory = LogRepositoryImplFactory(logRemoteDataSourceFactory)
        this.logRepositoryFactory = LogRepositoryFactory(identityModule, logRepositoryImplFactory)
        // The log chain ends here, and RenleraCoreFactory receives this factory in the final step.
        this.logSyncServiceFactory = LogSyncServiceFactory(logRepositoryFactory, cacheRepositoryProvider, dataStoreRepositoryProvider, dispatcherFactory)
        // Needs eventTaskFactory and identityTaskFactory, so it is the last plain factory assigned
        // before RenleraCore is wired.
        this.triggerHandlerFactory = TriggerHandlerFactory(
            dataStoreRepositoryProvider, cacheRepositoryProvider, deviceRepositoryFactory, targetCacheRepositoryProvider, eventTaskFactory, identityTaskFactory
        )
        // Must stay the last step, because RenleraCoreFactory takes nearly every factory above and
        // all of them have to be assigned first. After this, get() on renleraCoreDelegate yields
        // one memoized RenleraCore.
        DelegateFactory.setDelegate(
            renleraCoreDelegate,
            DoubleCheck.provider(
                RenleraCoreFactory(
                    commandQueueProvider,
                    initializerFactory,
                    sessionManagerFactory,
                    responsePresenterProvider,
                    displayServiceFactory,
                    eventTaskFactory,
                    identityTaskFactory,
                    answerSyncServiceFactory,
                    eventSyncServiceFactory,
                    logSyncServiceFactory,
                    timeProviderFactory,
                    dispatcherFactory,
                    cacheRepositoryProvider,
                    triggerHandlerFactory,
                )
            ),
        )
    }

    /**
     * Each injection builds a new RepositoryHolder and ContextHelper, while the ImageLoader is the
     * shared memoized one. The call throws if the host context is null.
     */
    override fun injectMembers(activity: SurveyActivity) {
        activity.repositoryHolder = createRepositoryHolder()
        activity.imageLoader = imageLoaderProvider.get()
        activity.contextHelper = createContextHelper()
    }

    /**
     * Same wiring as the activity overload. A fragment and an activity injected by the same
     * component share the ImageLoader but get separate repository holders.
     */
    override fun injectMembers(fragment: SurveyFragment) {
        fragment.repositoryHolder = createRepositoryHolder()
        fragment.imageLoader = imageLoaderProvider.get()
        fragment.contextHelper = createContextHelper()
    }
}
