package app.renlera.di

import android.content.Context
import androidx.room.Room
import app.renlera.sdk.repository.database.RenleraDatabase
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class RenleraDatabaseFactory(
    public val module: DatabaseModule,
    public val context: Provider<Context>,
) : Factory<RenleraDatabase> {
    public override fun `get`(): RenleraDatabase {
        // Nothing here caches the result, so each get() builds a new RenleraDatabase object. All of
        // them use the same database file name.
        val database = Room.databaseBuilder(context.`get`(), RenleraDatabase::class.java, "renlera-database-db").build()
        return Preconditions.checkNotNullFromProvides(database)
    }
}
