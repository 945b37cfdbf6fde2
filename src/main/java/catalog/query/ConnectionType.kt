/*
 * Holds the Connection interface type, which connection object types list under implements.
 */
package catalog.query

import com.apollographql.apollo3.api.InterfaceType

public class ConnectionType {
  public companion object {
    public val type: InterfaceType = InterfaceType(name = "Connection")
  }
}
