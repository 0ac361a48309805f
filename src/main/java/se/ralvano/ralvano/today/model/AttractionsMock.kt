/*
 * Supplies a fixed list of attractions without any network call. A JSON array held as a string is
 * parsed once, through the shared Gson instance from ProvideGson, into an array of Attraction
 * objects. Both values sit on one singleton, so they are built together on first access and then
 * shared by every caller. The JSON string must stay declared above the parsed array, because
 * object properties are initialised top to bottom and the parse reads the string.
 */
package se.ralvano.ralvano.today.model

import se.ralvano.ralvano.network.ProvideGson

/**
 * Both properties are initialised when this object's class is first initialised on the JVM, which
 * happens once, under the JVM's class-initialisation lock, on whichever thread touches it first.
 * If the parse below throws, that first access fails with ExceptionInInitializerError, and later
 * accesses fail with NoClassDefFoundError instead of retrying. Neither value is ever rebuilt, so
 * any change to the returned array or its elements is seen by every later reader.
 */
object AttractionsMock {

    /**
     * The array holds 38 entries, all with type "attraction", in an order not sorted by id: 530
     * comes first and 7606 comes last. For every open entry, the status text repeats minWaitTime
     * and maxWaitTime, for example 20 and 30 for id 532. Every closed entry has both waits at 0.
     * The top-level open field repeats state.status in each entry. description is null everywhere,
     * status and open are null for several closed entries, and ticketInformation is null for id
     * 7606, so readers must allow null there. The line holding the closing bracket has no indent,
     * so trimIndent only drops the blank first line.
     */
    val mockJson = """
        [
  {
    "id": 530,
    "title": "Virvelvinden",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.693496,
      "longitude": 11.991934
    },
    "linkUrl": "http://testapi.park.example/attraktioner/virvelvinden/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/virvelvinden/virvelvinden-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/virvelvinden/virvelvinden-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm eller 110 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 532,
    "title": "Barnens Paradis",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.694033,
      "longitude": 11.992025
    },
    "linkUrl": "http://testapi.park.example/attraktioner/barnens-paradis/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/barnens-paradis/barnens-paradis-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/barnens-paradis/barnens-paradis-puff.jpg"
    },
    "state": {
      "minWaitTime": 20,
      "maxWaitTime": 30,
      "status": "Kötid: 20 till 30 minuter",
      "isOpen": true
    },
    "open": "Kötid: 20 till 30 minuter",
    "ticketInformation": "Ingår i entrébiljett",
    "heightLimitation": "Minst 4 år",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 535,
    "title": "Tuta & Kör",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695683,
      "longitude": 11.993883
    },
    "linkUrl": "http://testapi.park.example/attraktioner/tuta-kor/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/tuta-kor/tuta-och-kor-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/tuta-kor/tuta-och-kor-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Kötid: 0 till 0 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 0 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 90 cm",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 536,
    "title": "Bushållplatsen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69574,
      "longitude": 11.99438
    },
    "linkUrl": "http://testapi.park.example/attraktioner/bushallplatsen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/bushallplatsen/bushallsplatsen-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/bushallplatsen/bushallsplatsen-puff.jpg"
    },
    "state": {
      "minWaitTime": 5,
      "maxWaitTime": 11,
      "status": "Kötid: 5 till 11 minuter",
      "isOpen": true
    },
    "open": "Kötid: 5 till 11 minuter",
    "ticketInformation": "Ingår i entrébiljett",
    "heightLimitation": "Alla kan åka!",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 537,
    "title": "Cyklonen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695586,
      "longitude": 11.994144
    },
    "linkUrl": "http://testapi.park.example/attraktioner/cyklonen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/cyklonen/cyklonen-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/cyklonen/cyklonen-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd just nu",
      "isOpen": false
    },
    "open": "Stängd just nu",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 538,
    "title": "Stampbanan",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695938,
      "longitude": 11.99378
    },
    "linkUrl": "http://testapi.park.example/attraktioner/stampbanan/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/stampbanan/stampbanan-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/stampbanan/stampbanan-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 539,
    "title": "Drakbåtarna",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.692247,
      "longitude": 11.993856
    },
    "linkUrl": "http://testapi.park.example/attraktioner/drakbatarna/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/drakbatarna/drakbatarna_puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/drakbatarna/drakbatarna_puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd just nu",
      "isOpen": false
    },
    "open": "Stängd just nu",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 90 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 540,
    "title": "Spökhotellet Gasten",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.694772,
      "longitude": 11.996202
    },
    "linkUrl": "http://testapi.park.example/attraktioner/spokhotellet-gasten/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/spokhotellet-gasten/spokhotellet-gasten-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/spokhotellet-gasten/spokhotellet-gasten-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Separat biljett",
    "heightLimitation": "Minst 9 år",
    "seasons": "Säsong: Sommar"
  },
  {
    "id": 542,
    "title": "Fisketuren",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.694394,
      "longitude": 11.994466
    },
    "linkUrl": "http://testapi.park.example/attraktioner/fisketuren/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/fisketuren/fisketuren-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/fisketuren/fisketuren-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd just nu",
      "isOpen": false
    },
    "open": "Stängd just nu",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 528,
    "title": "Rabalder",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695357,
      "longitude": 11.993449
    },
    "linkUrl": "http://testapi.park.example/attraktioner/rabalder/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/rabalder/rabalder-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/rabalder/rabalder-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 543,
    "title": "Slänggungan",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69309,
      "longitude": 11.993337
    },
    "linkUrl": "http://testapi.park.example/attraktioner/slanggungan/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/slanggungan/slanggungan-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/slanggungan/slanggungan-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 110 cm",
    "seasons": "Säsong: Sommar"
  },
  {
    "id": 545,
    "title": "Skepp o'skoj",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69286456,
      "longitude": 11.99270791
    },
    "linkUrl": "http://testapi.park.example/attraktioner/skepp-o-skoj/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/skepp-oskoj/skepposkoj-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/skepp-oskoj/skepposkoj-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar"
  },
  {
    "id": 549,
    "title": "Hanghai",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.692511,
      "longitude": 11.992799
    },
    "linkUrl": "http://testapi.park.example/attraktioner/hanghai/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/hanghai/hanghai-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/hanghai/hanghai-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 550,
    "title": "Radiobilarna",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.694376,
      "longitude": 11.993709
    },
    "linkUrl": "http://testapi.park.example/attraktioner/radiobilarna/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/radiobilarna/radiobilarna-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/radiobilarna/radiobilarna-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 553,
    "title": "Hoppalång",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695948,
      "longitude": 11.993514
    },
    "linkUrl": "http://testapi.park.example/attraktioner/hoppalang/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/hoppalang/hoppalang-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/hoppalang/hoppalang-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 90 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 554,
    "title": "Mechanica",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.692901,
      "longitude": 11.994041
    },
    "linkUrl": "http://testapi.park.example/attraktioner/mechanica/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/mechanica/mechanica-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/mechanica/mechanica-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Stora åkpasset",
    "heightLimitation": "Minst 140 cm och 10 år gammal",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 559,
    "title": "Lisebergbanan",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.694699,
      "longitude": 11.992916
    },
    "linkUrl": "http://testapi.park.example/attraktioner/lisebergbanan/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/lisebergsbanan/lisebergbanan-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/lisebergsbanan/lisebergbanan-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm eller 110 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 527,
    "title": "AeroSpin",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.693668,
      "longitude": 11.992621
    },
    "linkUrl": "http://testapi.park.example/attraktioner/aerospin/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/aerospin/aerospin-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/aerospin/aerospin-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd hela dagen",
      "isOpen": false
    },
    "open": "Stängd hela dagen",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 529,
    "title": "AtmosFear",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.6953085,
      "longitude": 11.9909079
    },
    "linkUrl": "http://testapi.park.example/attraktioner/atmosfear/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/atmosfear/atmosfear-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/atmosfear/atmosfear-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 140 cm",
    "seasons": "Säsong: Sommar"
  },
  {
    "id": 531,
    "title": "Balder",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.693345,
      "longitude": 11.995625
    },
    "linkUrl": "http://testapi.park.example/attraktioner/balder/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/balder/balder_forlangd.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/balder/balder_forlangd.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd hela dagen",
      "isOpen": false
    },
    "open": "Stängd hela dagen",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 533,
    "title": "Uppswinget",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69461,
      "longitude": 11.99207
    },
    "linkUrl": "http://testapi.park.example/attraktioner/uppswinget/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/uppswinget/uppswinget-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/uppswinget/uppswinget-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 140 cm",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 534,
    "title": "Blomsterkarusellen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.693851,
      "longitude": 11.991843
    },
    "linkUrl": "http://testapi.park.example/attraktioner/blomsterkarusellen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/blomsterkarusellen/blomsterkarusellen-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/blomsterkarusellen/blomsterkarusellen-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i entrébiljett",
    "heightLimitation": "Minst 110 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 541,
    "title": "Farfars Bil",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69471,
      "longitude": 11.99457
    },
    "linkUrl": "http://testapi.park.example/attraktioner/farfars-bil/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/farfars-bil/farfarsbil_forlangd.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/farfars-bil/farfarsbil_forlangd.jpg"
    },
    "state": {
      "minWaitTime": 10,
      "maxWaitTime": 20,
      "status": "Kötid: 10 till 20 minuter",
      "isOpen": true
    },
    "open": "Kötid: 10 till 20 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 544,
    "title": "FlumeRide",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.692735,
      "longitude": 11.993154
    },
    "linkUrl": "http://testapi.park.example/attraktioner/flumeride/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/flumeride/flumeride-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/flumeride/flumeride-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 546,
    "title": "Flygande Elefanter",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.692241,
      "longitude": 11.993479
    },
    "linkUrl": "http://testapi.park.example/attraktioner/flygande-elefanter/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/flygande-elefanter/flygande_elefanter-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/flygande-elefanter/flygande_elefanter-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 548,
    "title": "Flygis",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695798,
      "longitude": 11.994114
    },
    "linkUrl": "http://testapi.park.example/attraktioner/flygis/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/flygis/flygis-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/flygis/flygis-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd just nu",
      "isOpen": false
    },
    "open": "Stängd just nu",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 90 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 551,
    "title": "Helix",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695621,
      "longitude": 11.990573
    },
    "linkUrl": "http://testapi.park.example/attraktioner/helix/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/helix/helix-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/helix/helix-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm och 7 år gammal",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 552,
    "title": "Hissningen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69509,
      "longitude": 11.9946
    },
    "linkUrl": "http://testapi.park.example/attraktioner/hissningen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/hissningen/hissningen-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/hissningen/hissningen-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd tillfälligt",
      "isOpen": false
    },
    "open": "Stängd tillfälligt",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 555,
    "title": "Högspänningen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695522,
      "longitude": 11.993589
    },
    "linkUrl": "http://testapi.park.example/attraktioner/hogspanningen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/hogspanningen/hogspanningen-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/hogspanningen/hogspanningen-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset.",
    "heightLimitation": "Minst 130 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 556,
    "title": "JukeBox",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69379,
      "longitude": 11.99429
    },
    "linkUrl": "http://testapi.park.example/attraktioner/jukebox/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/jukebox/jukebox-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/jukebox/jukebox-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 110 cm",
    "seasons": "Säsong: Sommar och Halloween"
  },
  {
    "id": 557,
    "title": "Lisebergshjulet",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69597,
      "longitude": 11.98984
    },
    "linkUrl": "http://testapi.park.example/attraktioner/lisebergshjulet/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/lisebergshjulet/lisebergshjulet-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/lisebergshjulet/lisebergshjulet-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd pga hård vind",
      "isOpen": false
    },
    "open": "Stängd pga hård vind",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 558,
    "title": "Kaffekoppen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69544,
      "longitude": 11.994127
    },
    "linkUrl": "http://testapi.park.example/attraktioner/kaffekoppen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/kaffekoppen/_0018_kaffekoppen_130531_kaninlandet_4ee.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/kaffekoppen/_0018_kaffekoppen_130531_kaninlandet_4ee.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset.",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 560,
    "title": "Kaninlandsbanan",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69516,
      "longitude": 11.993489
    },
    "linkUrl": "http://testapi.park.example/attraktioner/kaninlandsbanan/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/kaninlandsbanan/kaninlandsbanan-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/kaninlandsbanan/kaninlandsbanan-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 130 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 561,
    "title": "Kaninresan",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.695613,
      "longitude": 11.993405
    },
    "linkUrl": "http://testapi.park.example/attraktioner/kaninresan/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/kaninresan/kaninresan-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/kaninresan/kaninresan-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller ingen begränsning i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 562,
    "title": "Lilla Lots",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69537,
      "longitude": 11.99382
    },
    "linkUrl": "http://testapi.park.example/attraktioner/lilla-lots/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/lilla-lots/lilla-lots-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/lilla-lots/lilla-lots-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Lilla- och Stora Åkpasset",
    "heightLimitation": "Minst 110 cm eller 90 cm i vuxens sällskap",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 565,
    "title": "Kristallsalongen",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69413,
      "longitude": 11.99437
    },
    "linkUrl": "http://testapi.park.example/attraktioner/kristallsalongen/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/kristallsalongen/kristallsalongen-puff.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/kristallsalongen/kristallsalongen-puff.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 10,
      "status": "Kötid: 0 till 10 minuter",
      "isOpen": true
    },
    "open": "Kötid: 0 till 10 minuter",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Alla kan åka!",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 1149,
    "title": "Loke",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.69381,
      "longitude": 11.99507
    },
    "linkUrl": "http://testapi.park.example/attraktioner/loke/",
    "images": {
      "original": "http://testapi.park.example/globalassets/attraktioner/loke/loke_list1.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/attraktioner/loke/loke_list1.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": "Stängd hela dagen",
      "isOpen": false
    },
    "open": "Stängd hela dagen",
    "ticketInformation": "Ingår i Stora Åkpasset",
    "heightLimitation": "Minst 130 cm och 7 år gammal",
    "seasons": "Säsong: Sommar, Halloween och Jul"
  },
  {
    "id": 7606,
    "title": "Valkyria",
    "description": null,
    "type": "attraction",
    "coordinates": {
      "latitude": 57.693425,
      "longitude": 11.995291
    },
    "linkUrl": "http://testapi.park.example/attraktioner/valkyria2/",
    "images": {
      "original": "http://testapi.park.example/globalassets/_kampanjsidor/myterlegender/valkyria-image-one.jpg",
      "small": "http://testapi.park.example/optimized/default-card/globalassets/_kampanjsidor/myterlegender/valkyria-image-one.jpg"
    },
    "state": {
      "minWaitTime": 0,
      "maxWaitTime": 0,
      "status": null,
      "isOpen": false
    },
    "open": null,
    "ticketInformation": null,
    "heightLimitation": "Minst 135 cm",
    "seasons": "Säsong: Sommar"
  }
]""".trimIndent()

    /**
     * Passing the array class gives Gson the element type directly. Arrays keep their component
     * type at runtime, so no TypeToken is needed, unlike a List. The result is a Java array whose
     * nullability Kotlin does not check. Its length and order match the JSON, so mock[0] has id
     * 530. JSON nulls become null fields on the matching Attraction objects.
     */
    val mock = ProvideGson.instance.fromJson(mockJson, Array<Attraction>::class.java)
}
