package uk.co.zalnovik.fireballUI;

/**
 * One square of a GridBaseView: its place in the grid, its estate (relative size), its size and
 * position on screen, and the images drawn on it. Image ids are slots of the view's image table,
 * -1 for none.
 */
public class GridSquareBase {
	public short id;
	public int gridPosX;
	public int gridPosY;
	public short estateX;
	public short estateY;
	public short sizeX;
	public short sizeY;
	public short posX;
	public short posY;
	public short baseImageID = -1;
	public short floaterImageID = -1;
	public short extraImageID = -1;
	public short floaterAlpha = 255;
	public short extraAlpha = 255;

	public GridSquareBase(short id, int gridPosX, int gridPosY, short estateX, short estateY) {
		this.id = id;
		this.gridPosX = gridPosX;
		this.gridPosY = gridPosY;
		this.estateX = estateX;
		this.estateY = estateY;
	}
}
