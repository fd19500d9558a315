/*
 * Room access to Line. It inserts in bulk, skipping ids already stored, deletes every row, and
 * looks lines up by id, by parentId and by name, or returns them all. The list queries are ordered
 * by section, then id.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.Line

/**
 * Implemented by LineDAO_Impl.
 */
@Dao
interface LineDAO {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLines(lines: List<Line>)

    @Query("DELETE FROM Line")
    fun deleteContent()

    /**
     * Null when no line has this id.
     */
    @Query("SELECT * FROM Line WHERE id = (:id)")
    fun getLine(id: Int): Line?

    @Query("SELECT * FROM Line ORDER BY section, id")
    fun getAllLines(): List<Line>

    /**
     * Returns bare ids in ascending order. The list is empty when no line has this parent.
     */
    @Query("SELECT id FROM Line WHERE parentId = (:parentId) ORDER BY id")
    fun getChildLineIds(parentId: Int): List<Int>

    /**
     * Lines whose name contains text, ignoring the case of ASCII letters (SQLite's LIKE).
     */
    @Query("SELECT * FROM Line WHERE name LIKE '%' || (:text) || '%' ORDER BY section, id")
    fun getLinesByName(text: String): List<Line>
}
