// Stand-in for the host's database library: a stored row with a numeric id.
package net.java.ao

interface Entity {
    fun getID(): Int

    fun save()
}
