/*
 * Converts values of type T to a byte array and back.
 */
package pl.edu.sybeto.pci.services.serializer;

public interface PciServicesSerializer<T> {
	
	byte[] serialize(T object);
	
  T deserialize(byte[] data);
  
}
