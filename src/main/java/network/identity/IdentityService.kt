/*
 * Retrofit declaration that POSTs a GroupAssignment as the request body to the relative path
 * "groups".
 */
package network.identity

import retrofit2.http.*

data class GroupAssignment(
    val respondentId: String, val groupId: String, val groupName: String, val properties: Map<String, String>, val timestamp: Long
)

interface IdentityService {
    @POST("groups")
    suspend fun assign(@Body assignment: GroupAssignment)
}
