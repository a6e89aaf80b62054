/* Plain stand-in for library code that e0/A_2.kt names in package t3: a key type. */
package t3

interface b_2
