/*
 * Forwards every Grid call to a delegate Grid held in one field, so the backing grid can be
 * replaced while callers keep the same wrapper. Call setDelegate before any query, since each
 * method dereferences delegate and would throw NullPointerException while it is null.
 */
package app.grid.wrap;

import app.grid.model.Cell;
import app.grid.model.Grid;
import app.grid.model.Row;

public final class GridWrapper implements Grid {

  /**
   * Null until assigned; being public, it can also be replaced without setDelegate.
   */
  public Grid delegate;

  @Override
  public Cell cellAt(int row, int column) {
    return delegate.cellAt(row, column);
  }

  public void setDelegate(Grid delegate) {
    this.delegate = delegate;
  }

  @Override
  public Cell getRootCell() {
    // Served by the delegate's getCell.
    return delegate.getCell();
  }

  @Override
  public Row getRow(int id) {
    return delegate.getRow(id);
  }

  @Override
  public int cellCount(int rows, int columns) {
    return delegate.cellCount(rows, columns);
  }

  @Override
  public Cell rowCell(int row) {
    return delegate.rowCell(row);
  }

  @Override
  public Cell columnCell(int column) {
    // Passes the column index to getCellAt as a cell id, as getColumn does.
    return delegate.getCellAt(column);
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public Cell getCell() {
    return delegate.getCell();
  }

  @Override
  public Cell getCellAt(int cellId) {
    return delegate.getCellAt(cellId);
  }

  @Override
  public Cell getSpan(int row, int column) {
    return delegate.getSpan(row, column);
  }

  @Override
  public Cell getFooterCell() {
    return delegate.getFooterCell();
  }

  @Override
  public Cell getSpanCell(int row, int column) {
    // Served by the same delegate getSpan call as getSpan.
    return delegate.getSpan(row, column);
  }

  @Override
  public Cell getColumn(int column) {
    return delegate.getCellAt(column);
  }

  @Override
  public Row getRowAt(int row) {
    // Maps to the delegate's getRow, like getRow.
    return delegate.getRow(row);
  }

}
