/*
 * Empty ShareMarker used as ShareServiceHolder's initial service.
 */
package com.velreren.share.wrapper.login;

import com.velreren.share.config.ShareMarker;

class DefaultShareService implements ShareMarker {
}
