/* Plain stand-ins for library code that e0/A_2.kt names in package t5: a request and its answer. */
package t5

interface b_2

interface c_2
