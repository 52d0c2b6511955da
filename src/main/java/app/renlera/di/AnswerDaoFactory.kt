/*
 * Provides the AnswerDao, the Room DAO for the answers table, by fetching a RenleraDatabase from
 * its provider on each get() and returning that database's answerDao().
 */
package app.renlera.di

import app.renlera.sdk.dao.AnswerDao
import app.renlera.sdk.repository.database.RenleraDatabase
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider

/**
 * No scope is recorded and get() keeps nothing, so each call fetches the DAO anew.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class AnswerDaoFactory(
    public val module: DatabaseModule,
    public val database: Provider<RenleraDatabase>,
) : Factory<AnswerDao> {
    public override fun `get`(): AnswerDao {
        val instance = database.`get`()
        // checkNotNullFromProvides throws NullPointerException if answerDao() yields null. The DAO
        // is tied to whichever RenleraDatabase this get() received.
        return Preconditions.checkNotNullFromProvides(instance.answerDao())
    }
}
