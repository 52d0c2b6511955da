/*
 * Room DAOs. Events are inserted, read in id order and deleted as given entities; answers are
 * inserted, read in id order and deleted by responseId.
 */
package app.renlera.sdk.dao

import androidx.room.*
import app.renlera.sdk.repository.database.*

@Dao
interface EventDao {
    @Insert
    fun insert(event: EventEntity)

    @Query("SELECT * FROM events ORDER BY id")
    fun getAll(): List<EventEntity>

    // Room deletes by primary key, so entities need the id they were read with.
    @Delete
    fun delete(events: List<EventEntity>)
}

@Dao
interface AnswerDao {
    @Insert
    fun insert(answer: AnswerEntity)

    @Query("SELECT * FROM answers WHERE responseId = :responseId ORDER BY id")
    fun getByResponse(responseId: String): List<AnswerEntity>

    @Query("DELETE FROM answers WHERE responseId = :responseId")
    fun deleteByResponse(responseId: String)
}
