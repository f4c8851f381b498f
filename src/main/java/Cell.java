/*
 * Named terrain cell that records the directions in which it joins matching neighbours, and prints
 * as its name plus those directions.
 */
import java.util.ArrayList;

class Cell {
	public String name;
	public ArrayList<Connections> connections = new ArrayList<>();
	
	public Cell(String name) {
		this.name = name;
	}
	
	public Cell _new() {
		return new Cell(name);
	}
	
	/**
	 * Plain names match only equal names, while NOT-prefixed names match any other name, so
	 * NOT_SEA matches FOREST but not NOT_SEA.
	 */
	public boolean equals(Cell other) {
		System.out.println(name + name.startsWith("NOT"));
		return !(name.startsWith("NOT") ^ !name.equals(other.name));
	}
	
	@Override
	public String toString() {
		if (connections.size() == 0) {
			return name + " + NONE";
		}
		
		ArrayList<String> con = new ArrayList<>();
		connections.forEach(v -> con.add(v.toString()));
		return name + " + " + String.join(" + ", con);
	}
}
