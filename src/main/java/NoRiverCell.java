/**
 * Cell whose equals always fails, so no neighbour links toward it, and which always prints as
 * RIVER + NONE.
 */
class NoRiverCell extends Cell {

	public NoRiverCell(String name) {
		super(name);
	}
	
	@Override
	public Cell _new() {
		return new NoRiverCell(name);
	}
	
	@Override
	public boolean equals(Cell other) {
		return false;
	}
	
	@Override
	public String toString() {
		return "RIVER + NONE";
	}
	
}
