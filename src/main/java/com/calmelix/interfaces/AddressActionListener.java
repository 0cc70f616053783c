/*
 * Callbacks through which address screens report choosing, creating, editing, updating and
 * deleting an address. Create and update take each form field as a separate argument instead of an
 * Address object.
 */
package com.calmelix.interfaces;

import com.calmelix.models.Address;

public interface AddressActionListener {

    void AddressSelected(Address address);

    /**
     * The fields come in RequestModel.getAddNewAddressRequest's order, the country and state as ids.
     */
    void NewAddress(
        String firstName,
        String lastName,
        String phoneCountryCode,
        String phone,
        String email,
        String address1,
        String address2,
        int countryId,
        int stateId,
        String city,
        String zip
    );

    void EditAddress(Address address);

    /**
     * Takes the same fields in the same order as NewAddress, preceded by the id of the address
     * being changed.
     */
    void UpdateAddress(
        int addressId,
        String firstName,
        String lastName,
        String phoneCountryCode,
        String phone,
        String email,
        String address1,
        String address2,
        int countryId,
        int stateId,
        String city,
        String zip
    );

    void DeleteAddress(Address address);

}
