/*
 * Declares lookups that return Cell or Row objects by row, column or id, a cell count for given
 * rows and columns, and an emptiness check; it keeps no state of its own.
 */
package app.grid.model;

/**
 * A grid of cells in rows, as GridWrapper forwards it.
 */
public interface Grid {
  Cell cellAt(int row, int column);

  Cell getRootCell();

  Row getRow(int id);

  int cellCount(int rows, int columns);

  Cell rowCell(int row);

  Cell columnCell(int column);

  boolean isEmpty();

  Cell getCell();

  Cell getCellAt(int cellId);

  Cell getSpan(int row, int column);

  Cell getFooterCell();

  Cell getSpanCell(int row, int column);

  Cell getColumn(int column);

  Row getRowAt(int row);
}
