package com.calmelix.interfaces;

import com.calmelix.models.Address;

/**
 * Callbacks for picking, adding, editing, updating and deleting a saved address.
 */
public interface AddressActionListener {

    void AddressSelected(Address address);

    /**
     * The country and state-province ids are passed as ints next to the free-text state.
     */
    void NewAddress(
        String firstName,
        String lastName,
        String address1,
        String address2,
        String city,
        String state,
        String zipPostalCode,
        int countryId,
        int stateProvinceId,
        String company,
        String phoneNumber
    );

    void EditAddress(Address address);

    /**
     * Same fields as NewAddress, plus the id of the address being changed.
     */
    void UpdateAddress(
        int address_id,
        String firstName,
        String lastName,
        String address1,
        String address2,
        String city,
        String state,
        String zipPostalCode,
        int countryId,
        int stateProvinceId,
        String company,
        String phoneNumber
    );

    void DeleteAddress(Address address);

}
