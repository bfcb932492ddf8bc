package com.nordezo.uaedialer;

/**
 * Plain holder for one row: id, name, number and a formatted time string. Unset fields stay 0 or
 * null. The id constructor leaves _time null, and the time constructor leaves _id 0.
 */
public class Contact {

  int _id;
  String _name;
  String _phone_number;
  String _time;

  // Empty constructor
  public Contact(){

  }
  // constructor
  public Contact(int id, String name, String _phone_number){
    this._id = id;
    this._name = name;
    this._phone_number = _phone_number;
  }

  // constructor
  public Contact(String name, String _phone_number,String _time){
    this._name = name;
    this._phone_number = _phone_number;
    this._time=_time;
  }

  // getting time
  public String get_time() { return this._time; }
  // setting time
  public void set_time(String _time)
  {

    this._time =_time;
  }
  // getting ID
  public int getID(){
    return this._id;
  }

  // setting id
  public void setID(int id){
    this._id = id;
  }

  // getting name
  public String getName(){
    return this._name;
  }

  // setting name
  public void setName(String name){
    this._name = name;
  }

  // getting phone number
  public String getPhoneNumber(){
    return this._phone_number;
  }

  // setting phone number
  public void setPhoneNumber(String phone_number){
    this._phone_number = phone_number;
  }
}
