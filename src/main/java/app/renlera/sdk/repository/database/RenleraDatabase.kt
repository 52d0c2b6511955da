package app.renlera.sdk.repository.database

import androidx.room.*
import app.renlera.sdk.dao.*

@Entity(tableName = "events")
data class EventEntity(@PrimaryKey(autoGenerate = true) val id: Long = 0, val name: String, val properties: String, val timestamp: Long)

/**
 * Many rows share one responseId. AnswerRepositoryImpl reads them and deletes them together by
 * that id.
 */
@Entity(tableName = "answers")
data class AnswerEntity(@PrimaryKey(autoGenerate = true) val id: Long = 0, val surveyId: String, val responseId: String, val answer: String)

/**
 * Version 1 with no exported schema. Room requires a version bump and a migration when an entity
 * changes.
 */
@Database(entities = [EventEntity::class, AnswerEntity::class], version = 1, exportSchema = false)
abstract class RenleraDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun answerDao(): AnswerDao
}
