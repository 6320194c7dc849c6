/*
 * Declares four constants naming parenthesis, equal and zero tokens.
 */
package unnamed;

enum Token
{
	LEFT_PARENTHESIS,
	RIGHT_PARENTHESIS,
	EQUAL,
	ZERO
}
