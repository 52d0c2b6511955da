/*
 * Provides the EventDao, which inserts, lists in id order and deletes rows of the events table, by
 * taking a RenleraDatabase from its provider on each get() and returning its eventDao().
 */
package app.renlera.di

import app.renlera.sdk.dao.EventDao
import app.renlera.sdk.repository.database.RenleraDatabase
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider

/**
 * Unscoped: every get() call goes back to the database provider.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class EventDaoFactory(
    public val module: DatabaseModule,
    public val database: Provider<RenleraDatabase>,
) : Factory<EventDao> {
    public override fun `get`(): EventDao {
        val instance = database.`get`()
        // checkNotNullFromProvides throws NullPointerException if eventDao() yields null. The DAO
        // is tied to whichever RenleraDatabase this get() received.
        return Preconditions.checkNotNullFromProvides(instance.eventDao())
    }
}
