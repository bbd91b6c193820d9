// Stand-in for the host framework's BIObject: the root of the host's object types.
package javax.baja.sys;

public interface BIObject
{
}
