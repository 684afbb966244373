/*
 * Wraps a result together with its state: SUCCESS, ERROR or LOADING, built only through the three
 * static factories. Only error() fills in the message and the NetworkError kind. success() and
 * loading() leave both null. Equality and hashing look only at status and data.
 */
package com.zenritec.horoscope.entity.model;

public class Resource<T> {

    public final ResourceStatus status;

    public final String message;

    public final T data;

    /**
     * Not final and set only by error(), so it is null for success and loading results unless a
     * caller assigns it.
     */
    public NetworkError error;

    private Resource(ResourceStatus status, T data, String message) {
        this.status = status;

        this.message = message;

        this.data = data;
    }

    private Resource(ResourceStatus status, T data, String message, NetworkError error) {
        this.status = status;

        this.message = message;

        this.data = data;

        this.error = error;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String msg, T data, NetworkError error) {
        return new Resource<>(ResourceStatus.ERROR, data, msg, error);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(ResourceStatus.LOADING, data, null);
    }

    /**
     * Ignores message and error, so two ERROR results with the same data are equal even when their
     * messages differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Resource<?> resource = (Resource<?>) o;
        return status == resource.status
                && (data != null ? data.equals(resource.data) : resource.data == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so objects that are equal always have equal hash
        // codes.
        int result = status.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the error field.
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
