#!/bin/sh
# Builds src/main/assets/region.db from region.sql beside this script (needs sqlite3).
set -e
cd "$(dirname "$0")"
rm -f ../assets/region.db
sqlite3 ../assets/region.db < region.sql
