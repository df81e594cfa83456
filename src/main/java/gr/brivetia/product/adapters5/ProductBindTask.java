package gr.brivetia.product.adapters5;

/**
 * Defers one row's pallet label update until the task is run.
 */
class ProductBindTask implements Runnable {
    final ProductListAdapter owner;
    final int position;
    final ProductListAdapter.ProductViewHolder holder;

    ProductBindTask(ProductListAdapter owner, int position, ProductListAdapter.ProductViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Skips the update when the list has shrunk below the captured position since the task was
        // created, or the holder now shows another row.
        if (owner.products.size() > 0 && position < owner.products.size() && holder.getAdapterPosition() == position) {
            owner.updatePalletLabel(holder, owner.products.get(position));
        }
    }
}
