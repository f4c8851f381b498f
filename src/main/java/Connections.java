/**
 * Directions in which a cell links to a matching adjacent cell.
 */
enum Connections {
	UP,
	DOWN,
	RIGHT,
	LEFT
}
