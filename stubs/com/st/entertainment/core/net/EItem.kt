// Stand-in for the Entertainment SDK's game item: the adapter reads only its id.
package com.st.entertainment.core.net

class EItem(val id: String)
