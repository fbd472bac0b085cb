/*
 * Base class that forwards every List operation to a wrapped list, so subclasses override only the
 * calls they want to change. The wrapped list is stored as given, not copied, so changes made
 * through this object and through the original list are shared both ways.
 */
package app.cyclic;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class DelegatingList<T> implements List<T> {

    /**
     * Protected, so a subclass such as CyclicList can read the wrapped list directly, bypassing
     * its own overrides.
     */
    protected final List<T> delegate;

    public DelegatingList(List<T> list) {
        this.delegate = list;
    }

    @Override
    public void add(int index, T element) { delegate.add(index, element); }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        return delegate.addAll(index, c);
    }

    @Override
    public void clear() { delegate.clear(); }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return delegate.containsAll(c);
    }

    /**
     * equals and hashCode are decided by the wrapped list, so a wrapper compares equal to a plain
     * list with the same elements.
     */
    @Override
    public boolean equals(Object o) {
        return delegate.equals(o);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public int indexOf(Object o) {
        return delegate.indexOf(o);
    }

    @Override
    public boolean isEmpty() { return delegate.isEmpty(); }

    /**
     * Iterators, indexOf and subList come straight from the delegate and use raw positions, so a
     * subclass that overrides get, as CyclicList does, does not change how they behave.
     */
    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    @Override
    public ListIterator<T> listIterator() {
        return delegate.listIterator();
    }

    @Override
    public T remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return delegate.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return delegate.retainAll(c);
    }

    @Override
    public T set(int index, T element) {
        return delegate.set(index, element);
    }

    @Override
    public int size() { return delegate.size(); }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return delegate.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public boolean add(T t) {
        return delegate.add(t);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        return delegate.addAll(c);
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return delegate.listIterator(index);
    }

    @Override
    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    @Override
    public <T1> T1[] toArray(T1[] a) {
        return delegate.toArray(a);
    }

}
