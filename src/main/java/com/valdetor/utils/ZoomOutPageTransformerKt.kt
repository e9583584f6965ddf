package com.valdetor.utils
